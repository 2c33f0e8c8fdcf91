/*
 * Marker keyed by an int fixed at construction: always active and set, getValue returns that int
 * and initialize does nothing. Equality and hash code rest on the value alone, so two markers
 * built with the same int are interchangeable as map keys.
 */
package app.text.style;

import app.record.Marker;

public final class IntKeyMarker implements Marker {
    public final int value;
    
    public IntKeyMarker(int value) {
        this.value = value;
    }
    
    @Override
    public boolean isActive() {
        return true;
    }
    
    @Override
    public boolean isSet() {
        return true;
    }
    
    @Override
    public void initialize(int value) {
        
    }
    
    @Override
    public int getValue() {
        return this.value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        
        if(!(obj instanceof IntKeyMarker)) {
            return false;
        }
        
        if(((IntKeyMarker) obj).value != this.value)
            return false;
        
        return true;
    }
    
    @Override
    public int hashCode() {
        return this.value;
    }
}
