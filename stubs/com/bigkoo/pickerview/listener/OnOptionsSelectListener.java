/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here
 * serves: a small working replacement written from the app's calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** options1 is the index of the chosen entry; options2 and options3 are always 0 (one column). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
