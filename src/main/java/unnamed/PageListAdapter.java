/*
 * Supplies a fixed list of prebuilt Views to a ViewPager for LoginActivity. Each page is added to
 * the pager when instantiated and removed when destroyed. The page object is the View itself,
 * which is why isViewFromObject compares identity; no state is saved or restored.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends PagerAdapter {

    public PageListAdapter(LoginActivity loginActivity, ArrayList arraylist)
    {
        // This empty list is replaced two lines later; the caller's list itself is kept, not
        // copied.
        pages = new ArrayList();
        owner = loginActivity;
        pages = arraylist;
    }

    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        ((ViewPager) viewgroup).removeView((View)pages.get(i));
    }

    public int getCount() {
        return pages.size();
    }

    public Object instantiateItem(View view, int i) {
        ((ViewPager)view).addView((View)pages.get(i));
        return pages.get(i);
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View view) {
    }

    List<View> pages;
    final LoginActivity owner;
}
