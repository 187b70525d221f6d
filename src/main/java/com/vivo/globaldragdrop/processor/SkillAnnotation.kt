/*
 * Tags classes with a string value that is kept only in source, not in compiled classes.
 */
package com.vivo.globaldragdrop.processor

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class SkillAnnotation(val value: String)
