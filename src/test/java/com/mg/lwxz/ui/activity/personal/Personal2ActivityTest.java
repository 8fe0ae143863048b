/*
 * Walks the personal-information lists reached from the about screen and checks the counts their
 * rows show. collected clicks a row's header to open it, lets the list redraw, and reads the count
 * text again from the child at that position. One test signs in by phone and expects that sign-in
 * counted once under basic information. The other opens Personal2Activity directly with type
 * extras 1 and 3 and checks the title and row count of each.
 */
package com.mg.lwxz.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.mine.AboutActivity;
import com.mg.lwxz.ui.activity.mine.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal-information list counts what the app collected; the phone sign-in is counted
 * by LoginManager and shown under 用户基本信息.
 */
@RunWith(RobolectricTestRunner.class)
public class Personal2ActivityTest {

    /** Opens the row (one row open at a time) and reads its count. */
    static String collected(ListView rows, int position) {
        rows.getChildAt(position).findViewById(R.id.m_info_ll).performClick();
        TestSupport.settle(200);
        // The child is fetched again after the settle because the click makes the list redraw its
        // rows.
        View row = rows.getChildAt(position);
        return ((TextView) row.findViewById(R.id.m_collect_num_tv)).getText().toString();
    }

    @Test
    public void aPhoneSignInIsCountedInTheBasicInformation() throws Exception {
        TestSupport.signIn("13800001809");
        AboutActivity about = TestSupport.start(AboutActivity.class, null).get();
        about.findViewById(R.id.lin_personal_msg_list).performClick();
        Activity personal = TestSupport.next(about);
        ListView basic = personal.findViewById(R.id.m_personal_lv);
        // Row 0 of the personal list opens the basic-information detail.
        basic.performItemClick(basic.getChildAt(0), 0, 0);
        Activity detail = TestSupport.next(personal);
        assertEquals("用户基本信息", ((TextView) detail.findViewById(R.id.m_name_tv)).getText().toString());
        ListView rows = detail.findViewById(R.id.m_personal_lv);
        assertEquals(2, rows.getAdapter().getCount());
        // The single phone sign-in shows as 1次 on row 0, whose 查看 button opens the profile screen,
        // while row 1 reads 0次.
        assertEquals("收集情况：1次", collected(rows, 0));
        rows.getChildAt(0).findViewById(R.id.m_look_tv).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("收集情况：0次", collected(rows, 1));
    }

    @Test
    public void usageRecordsAndDevicePropertiesListTheirEntries() {
        // The type extra picks the list: 1 gives 使用记录 with 2 rows, and 3 gives 设备属性信息 with 10
        // rows.
        Intent use = new Intent(TestSupport.app(), Personal2Activity.class).putExtra("type", 1);
        Personal2Activity records = TestSupport.start(Personal2Activity.class, use).get();
        assertEquals("使用记录", ((TextView) records.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals(2, ((ListView) records.findViewById(R.id.m_personal_lv)).getAdapter().getCount());

        Intent device = new Intent(TestSupport.app(), Personal2Activity.class).putExtra("type", 3);
        Personal2Activity props = TestSupport.start(Personal2Activity.class, device).get();
        assertEquals("设备属性信息", ((TextView) props.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals(10, ((ListView) props.findViewById(R.id.m_personal_lv)).getAdapter().getCount());
    }
}
