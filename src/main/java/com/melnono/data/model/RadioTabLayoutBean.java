/*
 * Declares one contract: implementing beans return a name through getName.
 */
package com.melnono.data.model;

public interface RadioTabLayoutBean {
     String getName();
}
