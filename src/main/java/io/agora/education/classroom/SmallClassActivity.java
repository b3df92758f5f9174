/*
 * Class screen labelled with the small-class string; all behaviour comes from BaseClassActivity.
 */
package io.agora.education.classroom;

import com.ixvinex.douyingyin.R;

public class SmallClassActivity extends BaseClassActivity {

    public SmallClassActivity() {
        super(R.string.small_class);
    }
}
