/*
 * Combines a Direction and a Speed into one wind reading; both are set once by the constructor
 * through private setters and read only through getters.
 */
package com.teltario.wear.watchface.dataprocess.userTask.WeatherInfos;

public class Wind {
    private Direction mDirection;
    private Speed mSpeed;
    
    public Wind(Direction direction, Speed speed) {
        setDirection(direction);
        setSpeed(speed);
    }
    
    private void setDirection(Direction direction) {
        mDirection = direction;
    }
    
    private void setSpeed(Speed speed) {
        mSpeed = speed;
    }
    
    public Direction getDirection() {
        return mDirection;
    }
    
    public Speed getSpeed() {
        return mSpeed;
    }
}
