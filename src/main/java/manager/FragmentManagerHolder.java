package manager;

import androidx.fragment.app.FragmentManager;

/**
 * One shared holder of the fragment manager of the latest created activity.
 */
public class FragmentManagerHolder {
    private static FragmentManagerHolder instance;
    private FragmentManager fragmentManager;

    public static synchronized FragmentManagerHolder getInstance() {
        if (instance == null) {
            instance = new FragmentManagerHolder();
        }
        return instance;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
