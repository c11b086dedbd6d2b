package com.selnolin.mingjiang.ui.views.gridpasswordview;

/**
 * What a GridPasswordView accepts: NUMBER, digits only.
 */
public enum PasswordType {
    NUMBER
}
