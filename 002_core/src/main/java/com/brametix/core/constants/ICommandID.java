/*
 * Declares an empty interface with no constants or methods.
 */
package com.brametix.core.constants;

public interface ICommandID {
}
