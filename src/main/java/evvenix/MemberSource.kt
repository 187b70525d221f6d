/*
 * Describes four lookups against a class descriptor, each returning an untyped collection.
 * Functions are found by name, while constructors, nested class names and property names are
 * listed for the whole class. EmptyMemberSource ignores its arguments and returns an empty list
 * for every query.
 */
package evvenix

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/** A source of members lookup routines used to get various named and unnamed members of some class. */
interface MemberSource {
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<*>
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<*>
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<*>
    fun getPropertyNames(classDescriptor: ClassDescriptor): Collection<*>

    object EmptyMemberSource : MemberSource {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()
        override fun getPropertyNames(classDescriptor: ClassDescriptor): Collection<*> = emptyList<Any>()
    }
}
