package me.garsavio.Pedometer.center;

import java.util.LinkedHashMap;
import java.util.Map;

import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The data centre's step pages, from the stored days (today's live count included). One
 * instance per application; the screen showing it hears each reload.
 */
public class StepDataProcess extends CoreDataProcess {
    private static StepDataProcess instance;
    private static Object owner;

    public interface LoadOverCallback {
        void onLoadOver();
    }

    private LoadOverCallback loadOverCallback;

    public static synchronized StepDataProcess getInstance() {
        if (instance == null || owner != GarsavioApp.getAppContext()) {
            owner = GarsavioApp.getAppContext();
            instance = new StepDataProcess();
            instance.reload();
        }
        return instance;
    }

    public final void setLoadOverCallback(LoadOverCallback callback) {
        this.loadOverCallback = callback;
    }

    @Override
    public void reload() {
        super.reload();
        if (loadOverCallback != null) {
            loadOverCallback.onLoadOver();
        }
    }

    @Override
    protected Map<String, Integer> loadDailyValues() {
        PedometerFileManager files = PedometerFileManager.getInstance();
        // The stored days may have grown since the file manager last listed them.
        files.refreshDayIndex();
        StepCounterManager manager = StepCounterManager.getInstance();
        Map<String, Integer> values = new LinkedHashMap<>();
        for (int i = 0; i <= manager.getDayCount(); i++) {
            String key = manager.getDayDataAt(i);
            values.put(key, manager.getStepsForDate(key));
        }
        return values;
    }
}
