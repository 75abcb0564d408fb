package com.mellevex.xiaomires;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static final int app_icon = 2131099739;
        private drawable()
        {
        }
    }

}
