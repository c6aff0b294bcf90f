package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' common base. Subclasses reach the action bar as getTitleBar() or actionBar().
 */
public class BaseActivity extends AppCompatActivity {

    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    public ActionBar actionBar() {
        return getSupportActionBar();
    }
}
