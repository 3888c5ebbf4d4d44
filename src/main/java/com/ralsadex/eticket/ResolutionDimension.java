package com.ralsadex.eticket;

/**
 * The size of a run in the resolution graph; wrapValue is the size the content asks for.
 */
public class ResolutionDimension extends ResolutionAnchor {
    public int wrapValue;

    public ResolutionDimension(BaseConstraintWidget owner) {
        super(owner);
    }
}
