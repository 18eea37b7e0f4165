package me.garsavio.Pedometer.Function;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Records the click with NBSEventTrace, then forwards it to toData.
 */
class PedometerStaticFragment$$Processor$1 implements android.view.View.OnClickListener {
    final PedometerStaticFragment$$Processor this$0;
    final PedometerStaticFragment val$object;

    PedometerStaticFragment$$Processor$1(PedometerStaticFragment$$Processor processor, PedometerStaticFragment pedometerstaticfragment)
    {
        this.this$0 = processor;
        this.val$object = pedometerstaticfragment;
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTrace.onClickEvent(view);
        val$object.toData(view);
    }
}
