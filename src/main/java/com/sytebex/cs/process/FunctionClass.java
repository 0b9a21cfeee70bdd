/*
 * Validates one Task-annotated element and holds what code generation needs from it: the method's
 * simple name, its parameter elements and the task string read from the annotation's method()
 * value. AnnotatedClass uses these to emit the call statement and to build the map key.
 */
package com.sytebex.cs.process;

import com.drarorel.android.cnkimobile.frame.annotation.Task;

import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Name;
import javax.lang.model.element.VariableElement;

public class FunctionClass {
    private ExecutableElement methodElement;
    private String mTaskName;
    private Name mMethodName;
    private List<? extends VariableElement> mParamList;


    public Name getMethodName() {
        return mMethodName;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public List<? extends VariableElement> getParamList() {
        return mParamList;
    }

    /**
     * Rejects an element that is not a method, or a Task whose method() value is null or empty,
     * with an IllegalArgumentException whose message CsProcess reports as a compile error.
     */
    public FunctionClass(Element element) throws IllegalArgumentException {
        if (element.getKind() != ElementKind.METHOD) {
            throw new IllegalArgumentException(String.format("Only methods can be annotated with @%s"
                    , Task.class.getSimpleName()));
        }
        this.methodElement = (ExecutableElement) element;
        Task task = methodElement.getAnnotation(Task.class);
        mTaskName = task.method();
        if (mTaskName == null || mTaskName.isEmpty()) {
            throw new IllegalArgumentException(String.format("Must set valid ids for @%s"
                    , Task.class.getSimpleName()));
        }
        mMethodName = methodElement.getSimpleName();
        mParamList = methodElement.getParameters();
    }
}
