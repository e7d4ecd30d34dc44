/*
 * Pairs one controller with one channel so that constraint changes reported to onConstraintChanged
 * become channel messages; controller is asked afresh on each change, so a message reflects the
 * controller's state at the moment of that call.
 */
package androidx.work.impl.constraints.controllers;

import kotlinx.coroutines.channels.l_2;
import kotlinx.coroutines.channels.m_2;

public final class ConstraintTrackListener {
    public final c_2 controller;
    public final m_2 channel;

    public ConstraintTrackListener(c_2 controller, m_2 channel) {
        this.controller = controller;
        this.channel = channel;
    }

    /**
     * Each value becomes exactly one message on the channel. If the controller's check passes, the
     * message wraps the controller's current result; otherwise it is the single shared instance.
     */
    public final void onConstraintChanged(Object value) {
        ((l_2) this.channel).k(controller.c(value) ? new androidx.work.impl.constraints.b_2(controller.a()) : androidx.work.impl.constraints.a_2.a);
    }
}
