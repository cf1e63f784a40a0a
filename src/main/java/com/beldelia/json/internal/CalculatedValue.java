/*
 * Pairs a target type with a function so that an untyped input can be cast and evaluated, giving
 * null for a performance record that has no dictionary.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.cics.monitoring.PerformanceRecord;

import java.util.function.Function;

public final class CalculatedValue<T>
{
    Class<T> clazz;
    Function<T, Object> function;

    CalculatedValue(Class<T> valueClass, Function<T, Object> valueFunction)
    {
        clazz = valueClass;
        function = valueFunction;
    }

    public Object calculate(Object input)
    {
        // The cast throws ClassCastException if the input is not a T.
        T data = clazz.cast(input);
        if (data instanceof PerformanceRecord)
        {
            if (((PerformanceRecord)data).getDictionary() == null)
            {
                return null;
            }
        }
        return function.apply(data);
    }
}
