/*
 * Declares an abstract base type with no members.
 */
package com.vivo.common.dragdrop.utils;

public abstract class UtilsBase {
}
