/*
 * Connects a StatisticsListFragment to its inflated layout for Butterknife. It looks up the six
 * option views by id, stores them in the fragment's TextView fields and sends each view's clicks
 * to the matching fragment handler. The constructor does all of the binding at once, and unbind
 * reverses it by clearing the fragment fields, removing the listeners and dropping its own
 * references. A binding can be unbound only once, because the cleared target marks it as spent.
 */
package com.zalvato.android.dynohome.dyno.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class StatisticsListFragment_ViewBinding<T extends StatisticsListFragment> implements Unbinder {
    /**
     * The bound fragment; it is null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Separate references to the clickable views, kept so that unbind can remove their listeners
     * even after the fragment's fields have been nulled.
     */
    private View indexOptionView;
    private View ecgOptionView;
    private View ppgOptionView;
    private View bpOptionView;
    private View respOptionView;
    private View oralTempOptionView;

    /**
     * Must run on the UI thread. Each of the six blocks finds a view by id, failing with an
     * exception that names the field and method if the layout lacks it. It then checks that the
     * view is a TextView before assigning the fragment field, and installs a click listener.
     */
    @UiThread
    public StatisticsListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.indexOption, "field 'tvScoreOption' and method 'clickIndexOption'");
        target.tvScoreOption = Utils.castView(view, R.id.indexOption, "field 'tvScoreOption'", TextView.class);
        indexOptionView = view;
        // DebouncingOnClickListener filters rapid repeated taps before forwarding to
        // clickIndexOption; the same applies to the other five options.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickIndexOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.ecgOption, "field 'tvEcgOption' and method 'clickEcgOption'");
        target.tvEcgOption = Utils.castView(view, R.id.ecgOption, "field 'tvEcgOption'", TextView.class);
        ecgOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEcgOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.ppgOption, "field 'tvPpgOption' and method 'clickPpgOption'");
        target.tvPpgOption = Utils.castView(view, R.id.ppgOption, "field 'tvPpgOption'", TextView.class);
        ppgOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPpgOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.bpOption, "field 'tvBpOption' and method 'clickBpOption'");
        target.tvBpOption = Utils.castView(view, R.id.bpOption, "field 'tvBpOption'", TextView.class);
        bpOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBpOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.respOption, "field 'tvRespOption' and method 'clickRespOption'");
        target.tvRespOption = Utils.castView(view, R.id.respOption, "field 'tvRespOption'", TextView.class);
        respOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRespOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.oralTempOption, "field 'tvOralTempOption' and method 'clickOralTempOption'");
        target.tvOralTempOption = Utils.castView(view, R.id.oralTempOption, "field 'tvOralTempOption'", TextView.class);
        oralTempOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOralTempOption();
            }
        });
    }

    /**
     * Subclasses that override this must call it. A second call throws IllegalStateException
     * because target is already null.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvScoreOption = null;
        target.tvEcgOption = null;
        target.tvPpgOption = null;
        target.tvBpOption = null;
        target.tvRespOption = null;
        target.tvOralTempOption = null;

        // Listeners are removed as well as references dropped, because each listener holds the
        // fragment and would keep it reachable through the view.
        indexOptionView.setOnClickListener(null);
        indexOptionView = null;
        ecgOptionView.setOnClickListener(null);
        ecgOptionView = null;
        ppgOptionView.setOnClickListener(null);
        ppgOptionView = null;
        bpOptionView.setOnClickListener(null);
        bpOptionView = null;
        respOptionView.setOnClickListener(null);
        respOptionView = null;
        oralTempOptionView.setOnClickListener(null);
        oralTempOptionView = null;

        // Clearing target arms the already-cleared check at the top of this method.
        this.target = null;
    }
}
