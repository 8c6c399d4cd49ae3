package com.valrivio.fuzeapp.ui.ngchat.delegate;

import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valrivio.fuzeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Dropping into the chat shows the drop area, reports dropped text and hands dropped files over as cache copies. */
@RunWith(RobolectricTestRunner.class)
public class DropTargetDelegateTest {

    @Test
    public void dropReportsTextAndCopiesTheFileToTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(activity);
        FrameLayout dropView = new FrameLayout(activity);
        View overlay = new View(activity);
        overlay.setId(R.id.overlay_view);
        dropView.addView(overlay);
        dropView.setVisibility(View.GONE);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(target);
        screen.addView(dropView);
        activity.setContentView(screen);
        List<CharSequence> texts = new ArrayList<>();
        List<File> files = new ArrayList<>();
        new DropTargetDelegate(activity, target, dropView, new DropTargetDelegate.OnFileDroppedListener() {
            @Override
            public void onTextDropped(CharSequence text) {
                texts.add(text);
            }

            @Override
            public void onFilesDropped(List<? extends File> dropped) {
                files.addAll(dropped);
            }
        });
        Uri uri = Uri.parse("content://com.example.files/report.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("quarterly numbers".getBytes(StandardCharsets.UTF_8)));

        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        assertEquals(View.VISIBLE, dropView.getVisibility());

        ClipDescription description = new ClipDescription("drop", new String[] {"text/plain"});
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(new ClipData(description, new ClipData.Item("see attached"))).build());
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(new ClipData(description, new ClipData.Item(uri))).build());

        waitUntil(() -> !files.isEmpty());
        assertEquals("see attached", texts.get(0).toString());
        assertEquals(1, files.size());
        assertTrue(files.get(0).getPath().startsWith(activity.getCacheDir().getPath()));
        assertEquals("quarterly numbers", new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8));

        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        assertEquals(View.GONE, dropView.getVisibility());
    }
}
