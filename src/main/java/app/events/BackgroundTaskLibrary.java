/*
 * One Runnable that branches on kind and reuses position, target and payload differently per
 * branch: an activity result goes to a handler, a notification is posted through the foreground
 * service's G, a bundle event goes to a dispatcher's listener, or the bottom sheet behavior's L is
 * called with a view. Other kind values do nothing.
 */
package app.events;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.work.impl.foreground.SystemForegroundService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import dispatch.ResultDispatcher;
import result.ActivityResultHandler;

/**
 * The library runnables that R8 merged into BackgroundTask (activity results, WorkManager's
 * foreground notification, a result dispatcher, the bottom sheet). Their types are not in this
 * build, so the file is kept out of it.
 */
final class BackgroundTaskLibrary implements Runnable
{
	public final int kind;
	public final int position;
	public final Object target;
	public final Object payload;

	BackgroundTaskLibrary(int kind, int position, Object target, Object payload)
	{
		this.kind = kind;
		this.position = position;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public void run()
	{
		switch (kind)
		{
			case 3:
			{
				((ActivityResultHandler) payload).handleResult(position, (Intent) target);
				break;
			}
			case 4:
			{
				// position is the notification ID.
				((SystemForegroundService) target).G.notify(position, (Notification) payload);
				break;
			}
			case 5:
			{
				((ResultDispatcher) target).listener.onEvent(position, (Bundle) payload);
				break;
			}
			case 6:
			{
				((BottomSheetBehavior<?>) target).L((View) payload, position, false);
				break;
			}
		}
	}
}
