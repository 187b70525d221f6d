package evvenix

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.g0_2

/** Filter deciding which functions are accepted. */
interface FunctionFilter {
    /** Returns `true` if the [functionDescriptor] is accepted. */
    fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: g0_2): Boolean

    /** Filter that rejects any function that carries the skip annotation. */
    object SkipAnnotatedFilter : FunctionFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: g0_2): Boolean =
            !functionDescriptor.annotations.f(SkipAnnotations.annotationName())
    }

    /** Filter that accepts anything. */
    object AcceptAllFilter : FunctionFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: g0_2): Boolean = true
    }
}
