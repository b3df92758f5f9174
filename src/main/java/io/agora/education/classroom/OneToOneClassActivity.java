/*
 * Class screen labelled with the one-to-one string; all behaviour comes from BaseClassActivity.
 */
package io.agora.education.classroom;

import com.ixvinex.douyingyin.R;

public class OneToOneClassActivity extends BaseClassActivity {

    public OneToOneClassActivity() {
        super(R.string.one2one_class);
    }
}
