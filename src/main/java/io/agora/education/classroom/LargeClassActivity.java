/*
 * Class screen labelled with the large-class string; all behaviour comes from BaseClassActivity.
 */
package io.agora.education.classroom;

import com.ixvinex.douyingyin.R;

public class LargeClassActivity extends BaseClassActivity {

    public LargeClassActivity() {
        super(R.string.large_class);
    }
}
