package com.valrivio.fuzeapp.ui.fuzecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.AttributeSet;
import android.widget.TextView;

import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.fuzecc.widgets.LineHeaderView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The header line takes its title and icon from the layout's attributes. */
@RunWith(RobolectricTestRunner.class)
public class LineHeaderViewTest {

    /** The app's URLs are fixed when the app first starts in this JVM, so the server starts first. */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void showsTitleWithIconBeforeIt() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lineHeaderTitle, "Queues")
                .addAttribute(R.attr.lineHeaderIcon, "@drawable/sit_page_arrow")
                .build();
        LineHeaderView header = new LineHeaderView(RuntimeEnvironment.getApplication(), attrs);
        TextView label = header.findViewById(R.id.label);
        assertEquals("Queues", label.getText().toString());
        assertNotNull(label.getCompoundDrawablesRelative()[0] != null
                ? label.getCompoundDrawablesRelative()[0] : label.getCompoundDrawables()[0]);
    }
}
