/*
 * Wraps an annotation-processing element that must be of kind CLASS. The constructor rejects any
 * other element kind with an IllegalArgumentException and keeps the element's simple name for
 * getClassName.
 */
package com.sytebex.cs.process;

import com.drarorel.android.cnkimobile.frame.annotation.Task;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Name;

public class LogClass {

    private Element mFieldElement;
    private Name mClassName;

    public LogClass(Element element) throws IllegalArgumentException {
        if (element.getKind() != ElementKind.CLASS) {
            throw new IllegalArgumentException(
                    String.format("Only methods can be annotated with @%s", Task.class.getSimpleName()));
        }

        mFieldElement = element;

        mClassName = mFieldElement.getSimpleName();

    }

    public Name getClassName(){
        return mClassName;
    }


}
