package com.zalronex.giveitup2.resources;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static final int giveitup2banner = 2131099790;
        private drawable()
        {
        }
    }

}
