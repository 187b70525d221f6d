/*
 * Checks two contracts. PassThroughIntentContract hands back the given intent and wraps the result
 * in an ActivityResult. The FunctionFilter objects are tested on function descriptors taken by
 * Kotlin reflection from kotlin.collections.Map.
 */
package contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import evvenix.FunctionFilter;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KCallable;
import kotlin.reflect.jvm.internal.KClassImpl;
import kotlin.reflect.jvm.internal.KFunctionImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    @Test
    public void passThroughBuildsTheGivenIntentAndParsesTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        IntentContract contract = new PassThroughIntentContract();
        Intent intent = new Intent("com.vivo.action.TEST").putExtra("k", "v");
        assertSame(intent, contract.createIntent(app, intent));
        // A null from getSynchronousResult means the contract never answers without launching the
        // activity.
        assertNull(contract.getSynchronousResult(app, intent));
        Intent data = new Intent().putExtra("answer", 42);
        // parseResult keeps both the result code and the data intent, so the extra 42 survives.
        ActivityResult result = (ActivityResult) contract.parseResult(Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(42, result.getData().getIntExtra("answer", 0));
    }

    /**
     * Returns the descriptor of the first member function of owner whose name matches, in
     * getMembers order, so for an overloaded name only that first one is checked; a missing name
     * fails the test with an AssertionError carrying the name.
     */
    private static SimpleFunctionDescriptor function(KClassImpl<?> owner, String name) {
        for (KCallable<?> member : owner.getMembers()) {
            if (member instanceof KFunctionImpl && member.getName().equals(name)) {
                return (SimpleFunctionDescriptor) ((KFunctionImpl) member).getDescriptor();
            }
        }
        throw new AssertionError(name);
    }

    /** kotlin.collections.Map's getOrDefault is marked platform-dependent in the built-ins; get is not. */
    @Test
    public void skipFilterDropsOnlyPlatformDependentFunctions() {
        KClassImpl<?> map = (KClassImpl<?>) JvmClassMappingKt.getKotlinClass(Map.class);
        // Both filters take the owning class descriptor as well as the function's, so the owner is
        // read once from the same KClassImpl.
        ClassDescriptor owner = map.getDescriptor();
        SimpleFunctionDescriptor get = function(map, "get");
        SimpleFunctionDescriptor getOrDefault = function(map, "getOrDefault");
        assertTrue(FunctionFilter.SkipAnnotatedFilter.INSTANCE.accepts(owner, get));
        assertFalse(FunctionFilter.SkipAnnotatedFilter.INSTANCE.accepts(owner, getOrDefault));
        // AcceptAllFilter takes the very function that the skip filter refuses.
        assertTrue(FunctionFilter.AcceptAllFilter.INSTANCE.accepts(owner, getOrDefault));
    }
}
