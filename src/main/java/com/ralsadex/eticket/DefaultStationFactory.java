/*
 * Builds a Station from a string array that holds an id at index 0 and names from index 1 on. The
 * returned anonymous Station keeps the array and the type value, and reads them on each call. Type
 * 0 maps to a bus station and any other value to a metro station.
 */
package com.ralsadex.eticket;

import android.content.Context;

/*package*/ class DefaultStationFactory extends StationFactory {
    @Override
    public Station create(final Context context, final String[] args, final int type) throws Exception {
        // Fewer than three entries is rejected, because getName reads indices 1 and 2 without
        // checking the length.
        if (args == null || (args.length < 3)){
            throw new Exception("2nd arg of StationFactory.create must be not null and of length not <3 (" + args + ") ");
        }
        return new Station(){
            private Integer cachedStationId;
            @Override
            public String getName(int index) {
                String ret = "";
                // Index 2 picks the fourth entry when there are exactly four, otherwise the last
                // one. For example, {"7","a","b"} gives "b" and {"7","a","b","c","d"} gives "d".
                // Any index other than 0, 1 or 2 returns an empty string.
                switch (index){
                    case 0 :
                        ret = args[1];
                        break;
                    case 1 :
                        ret = args[2];
                        break;
                    case 2 :
                        ret = args[args.length == 4 ? 3 : args.length - 1];
                        break;
                }
                return ret;
            }

            @Override
            public StationType getType() {
                return type == 0 ? StationType.BUS : StationType.METRO;
            }

            @Override
            public int getStationId() {
                // The id is parsed once and cached. A parse failure is logged, gives -1 and leaves
                // the cache empty, so the next call parses again.
                if (cachedStationId != null){
                    return cachedStationId;
                }
                try {
                    cachedStationId = Integer.parseInt(args[0]);
                }catch (Exception e) {
                    EticketLog.logException("getStationId", this.getClass(), e);
                }
                return cachedStationId != null ? cachedStationId : -1;
            }

            @Override
            public String toString(){
                // Calling getStationId here parses the id, and on a bad id it logs the exception
                // and shows -1.
                return "{'stationId':" + getStationId() + ", 'name' : " + getName(1) + "}";
            }
        };
    }
}
