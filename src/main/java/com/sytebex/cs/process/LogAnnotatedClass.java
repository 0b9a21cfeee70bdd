/*
 * Generates, for one annotated class, a companion class whose static getTag method reads that
 * class by reflection at run time and returns its static String field values as JSON-style keys.
 * The processor wraps a TypeElement and the Elements utility in this object and then calls
 * generateFieldbuilder. That method builds getTag with JavaPoet, names the new class after the
 * annotated one plus "Helper" and puts it in the same package. The caller is left to write out the
 * returned JavaFile.
 */
package com.sytebex.cs.process;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

import javax.annotation.processing.Messager;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

public class LogAnnotatedClass {

    public Messager mMessager;
    public TypeElement mClassElement;
    public Elements mElementUtils;

    /**
     * Keeps the type element and Elements utility that generateFieldbuilder reads; the element
     * supplies the qualified name, simple name and package used below.
     */
    public LogAnnotatedClass(TypeElement classElement, Elements elementUtils, Messager messager) {
        mClassElement = classElement;
        mElementUtils = elementUtils;
    }
    public String getFullClassName() {
        return mClassElement.getQualifiedName().toString();
    }

    public JavaFile generateFieldbuilder() {
        ClassName.get("java.lang", "Exception");

        // fully qualified name of the annotated class
        String builderQualifiedName = mClassElement.getQualifiedName().toString();

        // The generated getTag loads the class by its qualified name and walks its declared
        // fields, skipping any that are not static, making each one accessible and reading its
        // value. Each non-null String value becomes a key mapped to false, joined by commas inside
        // braces. For example, static fields TAG = "home" and COUNT = 3 give {"home":false},
        // because the field names are not used and non-String values are skipped. Any exception is
        // printed and getTag returns null.
        MethodSpec.Builder builder =  MethodSpec.methodBuilder("getTag")
                .addModifiers(Modifier.PUBLIC)
                .addModifiers(Modifier.STATIC)
                .addStatement("String res = null;")
                .beginControlFlow("try")
                .addStatement(CodeBlock.of("Class clazz = Class.forName($S)",builderQualifiedName))
                .addStatement(CodeBlock.of("$N[] fields = clazz.getDeclaredFields();\n" +
                        "            if (null != fields){\n" +
                        "                StringBuilder sb = new StringBuilder();\n" +
                        "                sb.append(\"{\");\n" +
                        "                boolean apended = false;\n" +
                        "                for (int i = 0; i < fields.length; ++i){\n" +
                        "                    if (!java.lang.reflect.Modifier.isStatic(fields[i].getModifiers())) continue;\n" +
                        "                    fields[i].setAccessible(true);\n" +
                        "                    String name = fields[i].getName();\n" +
                        "                    Object value = fields[i].get(clazz);\n" +
                        "                    if (null != name && null != value && value instanceof String) {\n" +
                        "                        if (apended)\n" +
                        "                            sb.append(\",\");\n" +
                        "                        apended = true;\n" +
                        "                        sb.append(\"\\\"\" + value.toString() + \"\\\":\").append(false);\n" +
                        "                    }\n" +
                        "                }\n" +
                        "                sb.append(\"}\");\n" +
                        "                res = sb.toString();\n" +
                        "            }","java.lang.reflect.Field"))
                .endControlFlow()
                .beginControlFlow("catch(Exception e)")
                .addStatement(" e.printStackTrace()")
                .endControlFlow()
                .addStatement("return res")
                .returns(ClassName.get("java.lang", "String"))
        ;

        // Generated class name is the annotated simple name plus Helper, for example MainActivity
        // gives public class MainActivityHelper.
        TypeSpec typeSpec = TypeSpec.classBuilder(mClassElement.getSimpleName() + "Helper")
                .addModifiers(Modifier.PUBLIC)
                .addMethod(builder.build())
                .build();

        // Placing it in the annotated class's own package keeps the generated helper beside the
        // class it reads.
        String packageName = mElementUtils.getPackageOf(mClassElement).getQualifiedName().toString();
        return JavaFile.builder(packageName, typeSpec).build();
    }


    private void info(String msg, Object... args) {
        mMessager.printMessage(Diagnostic.Kind.NOTE, String.format(msg, args));
    }
}
