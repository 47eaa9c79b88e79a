/*
 * A CoordinatorLayout behavior that slides a bottom navigation bar out of view while content
 * scrolls down and back in when it scrolls up. onStartNestedScroll accepts only purely vertical
 * nested scrolls, so onNestedPreScroll sees only those deltas and turns their sign into a hide or
 * show translation animation. layoutDependsOn ties the bar to any FrameLayout sibling.
 */
package air.Cevsen.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    public BottomNavigationBehavior() {
        super();
    }
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull BottomNavigationView child, @NonNull View dependency) {
        // Any FrameLayout sibling counts as a dependency, so the coordinator lays it out before
        // the bar.
        return dependency instanceof FrameLayout;
    }

    // Scrolling up shows the navigation bar, scrolling down hides it
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // A negative dy means the content is scrolling back toward its top; a dy of zero changes
        // nothing. Nothing is written to consumed, so the scrolling view still gets the whole
        // distance.
        if(dy < 0){
            showBottomNavigationView(child);
        }else if(dy>0){
            hideBottomNavigationView(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Only an axes value exactly equal to vertical is accepted, so a scroll reporting both
        // axes is ignored.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
    public void hideBottomNavigationView(BottomNavigationView view){
        // Moving down by the bar's own height puts it just below its laid-out position; repeated
        // calls during one scroll aim at the same end value.
        view.animate().translationY(view.getHeight());
    }
    public void showBottomNavigationView(BottomNavigationView view){
        view.animate().translationY(0);
    }
}
