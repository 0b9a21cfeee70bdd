/*
 * Collects the Task-annotated methods of one host class and uses JavaPoet to build the source of a
 * companion class, named after the host plus "FuncManager", in the host's package. CsProcess
 * creates one instance per enclosing class, adds a FunctionClass for each annotated method, then
 * calls generateMethodbuilder once. The generated class keeps a private map from string keys to
 * function objects. Its init(hostObj) fills that map with one anonymous function per method, which
 * casts the host and its arguments and calls the method, and getFunctionMap returns the map.
 */
package com.sytebex.cs.process;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.Elements;

public class AnnotatedClass {
    public TypeElement mClassElement;
    public List<FunctionClass> mMethods;
    public Elements mElementUtils;

    public AnnotatedClass(TypeElement classElement, Elements elementUtils) {
        this.mClassElement = classElement;
        this.mMethods = new ArrayList<FunctionClass>();
        this.mElementUtils = elementUtils;
    }

    public String getFullClassName() {
        return mClassElement.getQualifiedName().toString();
    }

    public void addMethod(FunctionClass method) {
        mMethods.add(method);
    }

    public JavaFile generateMethodbuilder() {
        final ClassName mapClass = ClassName.get("java.util", "Map");
        ClassName.get("java.util", "HashMap");
        // The generated field's type is Map<String, F>, where F is the type in TypeUtil.FUNCTION
        // that each generated anonymous class also implements.
        TypeName map_function_type = ParameterizedTypeName.get(mapClass, ClassName.get("java.lang", "String")
                , TypeUtil.FUNCTION);
        FieldSpec mFunctionMap = FieldSpec.builder(map_function_type, "mFunctionMap")
                .addModifiers(Modifier.PRIVATE, Modifier.FINAL)
                .initializer(CodeBlock.of("new $T<>()", ClassName.get(HashMap.class))).build();


        MethodSpec.Builder initBuilder = MethodSpec.methodBuilder("init")
                .addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC)
                .addParameter(TypeName.OBJECT, "hostObj");
        // Each collected method gets its own builder and anonymous class, so init adds one map
        // entry per FunctionClass; with no methods, init has an empty body.
        for (FunctionClass method : mMethods) {
            // The generated body is wrapped in an instanceof check, so calling the function with a
            // host of another type does nothing.
            MethodSpec.Builder functionBuilder = MethodSpec.methodBuilder("function")
                    .addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC)
                    .returns(TypeName.VOID)
                    .addParameter(TypeName.OBJECT, "host")
                    .addParameter(Object[].class, "args")
                    .beginControlFlow("if( host instanceof $T)", TypeName.get(mClassElement.asType()))
                    .addStatement("$T inHost = ($T)host", TypeName.get(mClassElement.asType()), TypeName.get(mClassElement.asType()));

            // Builds the argument list as positional casts; for a method save(String s, int n)
            // this emits inHost.save((java.lang.String)args[0],(int)args[1]), so args must hold
            // the values in parameter order.
            if (method.getParamList() != null && method.getParamList().size() >= 1) {

                StringBuilder params = new StringBuilder();
                for (int i = 0; i < method.getParamList().size(); i++) {
                    if (i > 0) params.append(",");
                    params.append(String.format("(%s)args[%d]",
                            TypeName.get(((VariableElement) method.getParamList().get(i)).asType()), i));
                }
                functionBuilder.addStatement("inHost.$N($N)", method.getMethodName(), params.toString());
                functionBuilder.endControlFlow();
            } else {
                // With no parameters the args array is ignored by the generated call.
                functionBuilder.addStatement("inHost.$N()", method.getMethodName());
                functionBuilder.endControlFlow();
            }


            // The empty format string gives the anonymous class no constructor arguments.
            TypeSpec functionImpl = TypeSpec.anonymousClassBuilder("")
                    .addSuperinterface(TypeUtil.FUNCTION)
                    .addMethod(functionBuilder.build())
                    .build();


            initBuilder.addStatement("mFunctionMap.put($N+$S,$L) ",
                    "hostObj.toString()", "." + method.getMethodName() + "." + method.getTaskName(), functionImpl);
        }
        MethodSpec methodSpec = MethodSpec.methodBuilder("getFunctionMap")
                .addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC)
                .addStatement("return mFunctionMap")
                .returns(map_function_type)
                .build();

        // The class implements TypeUtil.IFUNCTION, which is why init and getFunctionMap carry
        // @Override.
        TypeSpec taskClass = TypeSpec.classBuilder(mClassElement.getSimpleName() + "FuncManager")
                .addModifiers(Modifier.PUBLIC)
                .addSuperinterface(TypeUtil.IFUNCTION)
                .addMethod(initBuilder.build())
                .addMethod(methodSpec)
                .addField(mFunctionMap).build();

        String packageName = mElementUtils.getPackageOf(mClassElement).getQualifiedName().toString();
        return JavaFile.builder(packageName, taskClass).build();
    }
}
