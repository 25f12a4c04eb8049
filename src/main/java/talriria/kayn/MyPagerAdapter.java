/*
 * Supplies a ViewPager with one inflated TextView page per entry of the titles string array. The
 * page view itself is the key object that instantiateItem returns, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package talriria.kayn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

public class MyPagerAdapter extends PagerAdapter {
    private Context context;
    private String[] titles;

    public MyPagerAdapter(Context context){
        this.context=context;
        // The array is read once here, so the page count and texts stay fixed for this adapter's
        // lifetime.
        titles=context.getResources().getStringArray(R.array.titles);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because addView below attaches the page.
        TextView page=(TextView) LayoutInflater.from(context).inflate(R.layout.page,container,false);
        page.setText(titles[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
