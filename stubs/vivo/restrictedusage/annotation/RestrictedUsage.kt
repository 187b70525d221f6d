// Stand-in for vivo's region-restriction marker vivo.restrictedusage.annotation.RestrictedUsage:
// a source annotation that names the regions (bit flags) where the marked code may run.
package vivo.restrictedusage.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class RestrictedUsage(val supportRegions: Int)
