/*
 * Annotation processor that turns Task-annotated methods and LogTag-annotated classes into
 * generated source files during compilation. Each round it groups Task methods by their declaring
 * class into AnnotatedClass entries and LogTag classes into LogAnnotatedClass entries. It then
 * asks each entry for a JavaFile and writes it through the Filer. Progress goes to the compiler as
 * NOTE diagnostics and failures as ERROR diagnostics.
 */
package com.sytebex.cs.process;

import com.drarorel.android.cnkimobile.frame.annotation.LogTag;
import com.drarorel.android.cnkimobile.frame.annotation.Task;
import com.squareup.javapoet.JavaFile;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

public class CsProcess extends AbstractProcessor {

    private Filer mFiler;
    private Elements mElementUtils;
    /**
     * Keyed by fully qualified class name, so several annotated methods of one class share a
     * single generated file.
     */
    private Map<String, AnnotatedClass> mAnnotatedClassMap = new HashMap<>();
    private Map<String, LogAnnotatedClass> mAnnotatedLogMap = new HashMap<>();
    private Messager mMessager;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnvironment) {
        super.init(processingEnvironment);
        mFiler = processingEnvironment.getFiler();
        mElementUtils = processingEnvironment.getElementUtils();
        mMessager = processingEnvironment.getMessager();
    }

    /**
     * Called once per round; it always returns true, so the Task and LogTag annotations are
     * claimed and not offered to other processors.
     */
    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
        // Maps are rebuilt each round, so classes written in an earlier round are not written
        // again, which the Filer would reject as a duplicate file.
        mAnnotatedClassMap.clear();
        mAnnotatedLogMap.clear();
        try {
            processFunction(roundEnvironment);
        } catch (IllegalArgumentException e) {
            // One invalid Task element stops the whole round before any file is written, and the
            // ERROR diagnostic fails the compilation.
            error(e.getMessage());
            return true;
        }

        for (Map.Entry<String, AnnotatedClass> stringAnnotatedClassEntry : mAnnotatedClassMap.entrySet()) {
            AnnotatedClass annotatedClass = stringAnnotatedClassEntry.getValue();
            try {
                info("Generating file for %s", annotatedClass.getFullClassName());
                JavaFile javaFile = annotatedClass.generateMethodbuilder();
                javaFile.writeTo(mFiler);
            } catch (Exception e2) {
                error("Generate file failed, reason: %s", e2.getMessage());
            }
        }

        info("mAnnotatedLogMap.size %d", mAnnotatedLogMap.size());


        for (Map.Entry<String, LogAnnotatedClass> stringAnnotatedClassEntry : mAnnotatedLogMap.entrySet()) {
            LogAnnotatedClass annotatedClass = stringAnnotatedClassEntry.getValue();
            try {
                info("Generating file for %s", annotatedClass.getFullClassName());
                JavaFile javaFile = annotatedClass.generateFieldbuilder();
                javaFile.writeTo(mFiler);
            } catch (Exception e2) {
                error("Generate file failed, reason: %s", e2.getMessage());
                // Unlike the loop above, the first failure here skips all remaining log classes.
                break;
            }
        }


        return true;
    }

    /**
     * Collecting happens before any generation, so a FunctionClass exception leaves nothing
     * half-written.
     */
    private void processFunction(RoundEnvironment roundEnvironment) {
        for (Element element : roundEnvironment.getElementsAnnotatedWith(Task.class)) {
            AnnotatedClass annotatedClass = getAnnotatedClass(element);
            // Throws IllegalArgumentException for a non-method or a Task with an empty value,
            // which process catches.
            FunctionClass item = new FunctionClass(element);
            annotatedClass.addMethod(item);
            info("Task = %s", item.getTaskName());
            info("Method = %s", item.getMethodName());
        }

        for (Element element : roundEnvironment.getElementsAnnotatedWith(LogTag.class)) {
            info("log class = %s", element.getClass().getName());
            // Registering the class in mAnnotatedLogMap is what drives generation; the LogClass
            // built next is only used for the note.
            getAnnotatedLogClass(element);
            LogClass item = new LogClass(element);
            info("log class = %s", item.getClassName());
        }
    }

    @Override
    public Set<String> getSupportedOptions() {
        return super.getSupportedOptions();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> result = new LinkedHashSet<>();
        result.add(Task.class.getCanonicalName());
        result.add(LogTag.class.getCanonicalName());
        return result;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    private AnnotatedClass getAnnotatedClass(Element element) {
        // For a Task method, the enclosing element is its declaring type, which becomes the
        // grouping key.
        TypeElement classElement = (TypeElement) element.getEnclosingElement();
        String fullClassName = classElement.getQualifiedName().toString();
        info("getAnnotatedClass fullClassName " + fullClassName);
        AnnotatedClass annotatedClass = mAnnotatedClassMap.get(fullClassName);
        info("getAnnotatedClass " + mElementUtils.toString());
        if (annotatedClass == null) {
            annotatedClass = new AnnotatedClass(classElement, mElementUtils);
            mAnnotatedClassMap.put(fullClassName, annotatedClass);
        }
        return annotatedClass;
    }


    private LogAnnotatedClass getAnnotatedLogClass(Element element) {
        // Unlike getAnnotatedClass, the annotated element is itself the class, so LogTag is
        // expected on a type.
        TypeElement classElement = (TypeElement) element;
        String fullClassName = classElement.getQualifiedName().toString();
        info("getLogClass fullClassName " + fullClassName);
        LogAnnotatedClass annotatedClass = mAnnotatedLogMap.get(fullClassName);
        info("getAnnotatedClass " + mElementUtils.toString());
        if (annotatedClass == null) {
            annotatedClass = new LogAnnotatedClass(classElement, mElementUtils, mMessager);
            mAnnotatedLogMap.put(fullClassName, annotatedClass);
        }
        return annotatedClass;
    }

    @Override
    public Iterable<? extends Completion> getCompletions(Element element, AnnotationMirror annotationMirror, ExecutableElement executableElement, String s) {
        return super.getCompletions(element, annotationMirror, executableElement, s);
    }

    private void info(String msg, Object... args) {
        mMessager.printMessage(Diagnostic.Kind.NOTE, String.format(msg, args));
    }

    private void error(String msg, Object... args) {
        mMessager.printMessage(Diagnostic.Kind.ERROR, String.format(msg, args));
    }
}
