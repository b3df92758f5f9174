/*
 * Checks under Robolectric that integer resource ids used in code resolve to the expected resource
 * names. One id is a literal number, and the rest come from the library's R class. Because library
 * resources are named under the app's package here, the library's ids must match the app's
 * resource table. The last assertion compares one slot of the BulletinView styleable array between
 * the app's R class and the library's.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void handWrittenIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Every expected name starts with this prefix, library resources included, because
        // getResourceName reports them under the app package.
        String p = "com.ixvinex.douyingyin:";
        // The literal id is pinned here, so any change that moves raw/match_video to another id
        // fails this line.
        assertEquals(p + "raw/match_video", res.getResourceName(2131755008));
        assertEquals(p + "anim/bulletin_item_enter", res.getResourceName(me.bakumon.library.R.anim.bulletin_item_enter));
        assertEquals(p + "anim/bulletin_item_leave", res.getResourceName(me.bakumon.library.R.anim.bulletin_item_leave));
        assertEquals(p + "attr/bulletinEnterAnim", res.getResourceName(me.bakumon.library.R.attr.bulletinEnterAnim));
        assertEquals(p + "attr/bulletinInterval", res.getResourceName(me.bakumon.library.R.attr.bulletinInterval));
        assertEquals(p + "attr/bulletinLeaveAnim", res.getResourceName(me.bakumon.library.R.attr.bulletinLeaveAnim));
        assertEquals(p + "drawable/icon_notice", res.getResourceName(me.bakumon.library.R.drawable.icon_notice));
        assertEquals(p + "drawable/simple_item_shape_bg", res.getResourceName(me.bakumon.library.R.drawable.simple_item_shape_bg));
        assertEquals(p + "id/iv_image", res.getResourceName(me.bakumon.library.R.id.iv_image));
        assertEquals(p + "id/tv_content", res.getResourceName(me.bakumon.library.R.id.tv_content));
        assertEquals(p + "layout/simple_item", res.getResourceName(me.bakumon.library.R.layout.simple_item));
        assertEquals(p + "string/app_name", res.getResourceName(me.bakumon.library.R.string.app_name));
        // Index 1 of each styleable array holds an attr id, so both R classes must read the same
        // attribute through that slot.
        assertEquals(R.styleable.BulletinView[1], me.bakumon.library.R.styleable.BulletinView[1]);
    }
}
