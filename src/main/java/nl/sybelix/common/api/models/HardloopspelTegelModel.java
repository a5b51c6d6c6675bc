package nl.sybelix.common.api.models;

import java.util.List;

/**
 * A tile of the running game with its standings, best first.
 */
public class HardloopspelTegelModel {
    public HardloopspelTegel Tegel;
    public List<HardloopspelTegelPositie> Klassement;

    public static class HardloopspelTegel {
        public int Id;
        public String Naam;

        @Override
        public String toString() {
            return Naam;
        }
    }

    public static class HardloopspelTegelPositie {
        public int Positie;
        public double Kilometers;
        /** True for the signed-in runner's own entry. */
        public boolean IsIk;
        /** 1, 2 or 3 for the tile's king, queen and plus king; null for others. */
        public Integer PositieBadge;
    }
}
