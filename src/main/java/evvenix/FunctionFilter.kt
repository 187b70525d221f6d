package evvenix

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilterKt

/** Filter deciding which functions are accepted. */
interface FunctionFilter {
    /** Returns `true` if the [functionDescriptor] is accepted. */
    fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    /** Filter that rejects any function that carries the skip annotation. */
    object SkipAnnotatedFilter : FunctionFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean =
            !functionDescriptor.annotations.hasAnnotation(PlatformDependentDeclarationFilterKt.getPLATFORM_DEPENDENT_ANNOTATION_FQ_NAME())
    }

    /** Filter that accepts anything. */
    object AcceptAllFilter : FunctionFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean = true
    }
}
