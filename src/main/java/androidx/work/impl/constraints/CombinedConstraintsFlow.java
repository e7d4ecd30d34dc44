/*
 * A flow that, when collected, runs one combine over every flow in flows, with the two
 * WorkConstraintsTracker helper classes as its steps, and delivers the results to the collector;
 * collection ends only when that combine ends.
 */
package androidx.work.impl.constraints;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class CombinedConstraintsFlow implements kotlinx.coroutines.flow.e_2 {
    public final kotlinx.coroutines.flow.e_2[] flows;

    public CombinedConstraintsFlow(kotlinx.coroutines.flow.e_2[] flows) {
        this.flows = flows;
    }

    @Override
    public final Object a(kotlinx.coroutines.flow.f collector, kotlin.coroutines.c_2 continuation) {
        Object result = kotlinx.coroutines.flow.internal.e_2.a(collector, flows, new WorkConstraintsTracker$track$$inlined$combine$1$2(flows), new WorkConstraintsTracker$track$$inlined$combine$1$3(null), continuation);
        // The suspension marker is passed through unchanged so the caller suspends. Any other
        // result means the combine finished, and the fixed completion value is returned.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : n9.h_2.a;
    }
}
