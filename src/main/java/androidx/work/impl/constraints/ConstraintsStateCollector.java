/*
 * Receives each constraint state from a flow and passes it with the fixed spec to listener.d, then
 * returns the unit value so the flow goes on.
 */
package androidx.work.impl.constraints;

import q2.p_2;

public final class ConstraintsStateCollector implements kotlinx.coroutines.flow.f {
    public final e_2 listener;
    public final p_2 spec;

    public ConstraintsStateCollector(e_2 listener, p_2 spec) {
        this.listener = listener;
        this.spec = spec;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.c_2 continuation) {
        c_2 state = (c_2) value;
        this.listener.d(this.spec, state);
        return n9.h_2.a;
    }
}
