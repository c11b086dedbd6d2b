/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here
 * serves: a small working replacement written from the app's calls.
 * The setters both builders share.
 */
package com.bigkoo.pickerview.builder;

import com.bigkoo.pickerview.configure.PickerOptions;

@SuppressWarnings("unchecked")
public abstract class PickerBuilder<B extends PickerBuilder<B>> {

    protected final PickerOptions mOptions = new PickerOptions();

    public B setTitleText(String titleText) {
        mOptions.titleText = titleText;
        return (B) this;
    }

    /** Colour of the line under the title bar. */
    public B setDividerColor(int dividerColor) {
        mOptions.dividerColor = dividerColor;
        return (B) this;
    }

    /** Colour of the chosen entry. */
    public B setTextColorCenter(int textColorCenter) {
        mOptions.textColorCenter = textColorCenter;
        return (B) this;
    }

    /** Colour of the other entries. */
    public B setTextColorOut(int textColorOut) {
        mOptions.textColorOut = textColorOut;
        return (B) this;
    }

    public B setContentTextSize(int contentTextSize) {
        mOptions.contentTextSize = contentTextSize;
        return (B) this;
    }

    public B setSubmitColor(int submitColor) {
        mOptions.submitColor = submitColor;
        return (B) this;
    }

    public B setCancelColor(int cancelColor) {
        mOptions.cancelColor = cancelColor;
        return (B) this;
    }

    /** Text size of the submit and cancel buttons. */
    public B setSubCalSize(int subCalSize) {
        mOptions.subCalSize = subCalSize;
        return (B) this;
    }

    /** Row height as a multiple of the text size. */
    public B setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mOptions.lineSpacingMultiplier = lineSpacingMultiplier;
        return (B) this;
    }
}
