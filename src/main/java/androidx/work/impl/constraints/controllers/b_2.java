package androidx.work.impl.constraints.controllers;

import kotlinx.coroutines.channels.l_2;
import kotlinx.coroutines.channels.m_2;

public final class b_2 {
    public final c_2 a;
    public final m_2 b;

    public b_2(c_2 controller, m_2 channel) {
        this.a = controller;
        this.b = channel;
    }

    /**
     * Each value becomes exactly one message on the channel. If the controller's check passes, the
     * message wraps the controller's current result; otherwise it is the single shared instance.
     */
    public final void a(Object value) {
        c_2 controller = this.a;
        ((l_2) this.b).k(controller.c(value) ? new androidx.work.impl.constraints.b_2(controller.a()) : androidx.work.impl.constraints.a_2.a);
    }
}
