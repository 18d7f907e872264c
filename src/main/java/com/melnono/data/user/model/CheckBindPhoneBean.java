/*
 * Wraps a single isband flag, exposed as isIsband and setIsband, which reads false until it is
 * set.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

public class CheckBindPhoneBean implements Serializable {

    private boolean isband;

    public boolean isIsband() {return isband;}

    public void setIsband(boolean isband) {this.isband = isband;}

}
