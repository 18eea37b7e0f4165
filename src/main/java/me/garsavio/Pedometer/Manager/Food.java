/*
 * Turns a step count into a food reward: setFoodFromSteps picks a food tier from doubled steps and
 * a count in half-portions. The getters read the foodNames, foodUnits and foodIcons tables by the
 * tier's enum ordinal, so the table order must match FoodType.
 */
package me.garsavio.Pedometer.Manager;

import me.garsavio.jzn.R;

public class Food {
    public enum FoodType {
        Nothing,
        Candy,
        IceCream,
        Coke,
        Hamburg
    };

    /**
     * Indexed by FoodType ordinal, like the two tables below; the Nothing slot is empty.
     */
    public static final String[] foodNames = new String[] {
            "",
            "糖果",
            "冰激凌",
            "可乐",
            "汉堡"
    };

    public static final String[] foodUnits = new String[] {
            "", "颗", "个", "杯", "个"
    };

    public static final int[] foodIcons = new int[] {
            0,
            R.drawable.lollipop,
            R.drawable.ice_cream,
            R.drawable.coke,
            R.drawable.humbger
    };

    private FoodType foodType;
    private int count;

    // Number of half-portions of each food per step unit
    public static int candyDivisor = 25;
    public static int iceCreamDivisor = 64;
    public static int cokeDivisor = 215;
    public static int hamburgDivisor = 876;

    /**
     * Doubles n, then the first threshold the doubled value falls below picks the tier, and count
     * is that value divided by the tier's divisor; e.g. n=100 gives 200, IceCream, 200/64=3.
     */
    public final void setFoodFromSteps(int n) {
        int steps = 2 * n;

        if (steps < 50) {
            foodType = FoodType.Nothing;
            count = 0;
        } else if (steps < 100) {
            foodType = FoodType.Candy;
            count = steps / candyDivisor;
        } else if (steps < 400) {
            foodType = FoodType.IceCream;
            count = steps / iceCreamDivisor;
        } else if (steps < 900) {
            foodType = FoodType.Coke;
            count = steps / cokeDivisor;
        } else {
            foodType = FoodType.Hamburg;
            count = steps /hamburgDivisor;
        }
    }

    /**
     * Returns the ordinal, one lower when count is 1; e.g. IceCream with count 1 (doubled steps
     * 100 to 127) gives 1, while Nothing with count 0 stays 0.
     */
    public final int getTypeIndex() {
        int baseIndex = foodType.ordinal();
        if (count == 1) {
             baseIndex--;
        }
        return baseIndex;
    }

    public final String getName() {
        return foodNames[foodType.ordinal()];
    }

    public final int getIcon() {
        return foodIcons[foodType.ordinal()];
    }


    private String getUnit() {
        return foodUnits[foodType.ordinal()];
    }

    public final int getCount() {
         return count;
    }

    // count is in half-portions, so it is shown divided by two
    public final String getCountText() {
        if (count == 0) {
            return "";
        } else if (count == 1) {
            return "0.5";
        } else {
            if (count%2 == 1) {
                return "" + (count/2) + ".5";
            } else {
                return "" + count/2;
            }
        }
    }
}
