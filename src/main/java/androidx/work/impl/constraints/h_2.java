package androidx.work.impl.constraints;

import q2.p_2;

public final class h_2 implements kotlinx.coroutines.flow.f {
    public final e_2 C;
    public final p_2 D;

    public h_2(e_2 tracker, p_2 producerScope) {
        this.C = tracker;
        this.D = producerScope;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.c_2 continuation) {
        c_2 state = (c_2) value;
        this.C.d(this.D, state);
        return n9.h_2.a;
    }
}
