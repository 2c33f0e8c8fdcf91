/*
 * Marker that is always active and set, reports the constant 14 as its value and ignores
 * initialize. Every FixedMarker equals every other and all share hash code 14, so any instance
 * works as the same map key.
 */
package app.text.style;

import app.record.Marker;

public final class FixedMarker implements Marker {
    @Override
    public boolean isActive() {
        return true;
    }
    
    @Override
    public boolean isSet() {
        return true;
    }
    
    @Override
    public int getValue() {
        return 14;
    }
    
    @Override
    public void initialize(int value) {
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        
        if(!(obj instanceof FixedMarker)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        return 14;
    }
    
}
