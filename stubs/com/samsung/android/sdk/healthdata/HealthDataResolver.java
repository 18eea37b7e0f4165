/*
 * Stand-in for the Samsung Health SDK (the Samsung Health app is a host service that cannot be had here):
 * only the members the app calls. HealthDataStore keeps the rows it is given in memory.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers read, insert and update requests at once from HealthDataStore's static in-memory row
 * list, locking that list for each call, unlike the Samsung Health SDK, which sends requests to
 * the Samsung Health service and gives results later through the holder.
 */
public class HealthDataResolver {
    public enum SortOrder {
        ASC, DESC
    }

    public static class Filter {
        final Predicate<Map<String, Object>> test;

        private Filter(Predicate<Map<String, Object>> test) {
            this.test = test;
        }

        public static Filter eq(String property, Object value) {
            return new Filter(row -> String.valueOf(value).equals(String.valueOf(row.get(property))));
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(row -> row.get(property) != null && ((Number) row.get(property)).longValue() >= value);
        }
    }

    public static class ReadRequest {
        String dataType;
        String sortProperty;
        SortOrder sortOrder;
        String packageName;
        Filter filter;
        int offset;
        int count;

        public static class Builder {
            private final ReadRequest request = new ReadRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public Builder setSort(String property, SortOrder order) {
                request.sortProperty = property;
                request.sortOrder = order;
                return this;
            }

            public Builder setPackageName(String packageName) {
                request.packageName = packageName;
                return this;
            }

            public Builder setFilter(Filter filter) {
                request.filter = filter;
                return this;
            }

            public Builder setResultCount(int offset, int count) {
                request.offset = offset;
                request.count = count;
                return this;
            }

            public ReadRequest build() {
                return request;
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    public static class InsertRequest {
        String dataType;
        final List<HealthData> data = new ArrayList<>();

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private final InsertRequest request = new InsertRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return request;
            }
        }
    }

    public static class UpdateRequest {
        String dataType;
        Filter filter;
        HealthData data;

        public static class Builder {
            private final UpdateRequest request = new UpdateRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                request.filter = filter;
                return this;
            }

            public Builder setHealthData(HealthData data) {
                request.data = data;
                return this;
            }

            public UpdateRequest build() {
                return request;
            }
        }
    }

    private final HealthDataStore store;

    /**
     * The handler is ignored here, while in the SDK it sets the thread the result listener runs
     * on.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (!store.connected) {
            throw new IllegalStateException("The store is not connected");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (HealthDataStore.rows) {
            for (Map<String, Object> row : HealthDataStore.rows) {
                if (row.get("data_type").equals(request.dataType)
                        && (request.packageName == null || request.packageName.equals(row.get("package_name")))
                        && (request.filter == null || request.filter.test.test(row))) {
                    found.add(row);
                }
            }
        }
        if (request.sortProperty != null) {
            Comparator<Map<String, Object>> order = Comparator.comparingLong(row -> ((Number) row.get(request.sortProperty)).longValue());
            found.sort(request.sortOrder == SortOrder.DESC ? order.reversed() : order);
        }
        int end = request.count > 0 ? Math.min(found.size(), request.offset + request.count) : found.size();
        // The cursor has only these five columns for every data type, while the SDK's cursor
        // carries the data type's own properties.
        String[] columns = {"create_time", "update_time", "count", "calorie", "distance"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : found.subList(Math.min(request.offset, end), end)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return new HealthResultHolder<>(new ReadResult(cursor));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        long now = System.currentTimeMillis();
        synchronized (HealthDataStore.rows) {
            for (HealthData data : request.data) {
                Map<String, Object> row = new HashMap<>(data.values);
                row.put("data_type", request.dataType);
                row.put("package_name", store.context.getPackageName());
                row.put("create_time", now);
                row.put("update_time", now);
                HealthDataStore.rows.add(row);
            }
        }
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult());
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> update(UpdateRequest request) {
        synchronized (HealthDataStore.rows) {
            for (Map<String, Object> row : HealthDataStore.rows) {
                if (row.get("data_type").equals(request.dataType) && request.filter.test.test(row)) {
                    row.putAll(request.data.values);
                    row.put("update_time", System.currentTimeMillis());
                }
            }
        }
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult());
    }
}
