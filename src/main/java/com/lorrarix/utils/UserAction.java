/*
 * Undo step: perform applies the change and undo reverses it.
 */
package com.lorrarix.utils;

public abstract class UserAction {

    public abstract void perform();

    public abstract void undo();

}
