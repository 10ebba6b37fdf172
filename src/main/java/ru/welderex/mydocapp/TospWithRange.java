/*
 * Pairs a TospModel with a float range value, both set once in the constructor. There are no
 * setters, so the pair never changes after creation.
 */
package ru.welderex.mydocapp;

import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;

public class TospWithRange {
    TospModel tosp;
    float range;

    public TospWithRange(TospModel tosp, float range)
    {
        this.tosp = tosp;
        this.range = range;
    }

    public float getRange()
    {
        return this.range;
    }
    public TospModel getTosp()
    {
        return this.tosp;
    }
}
