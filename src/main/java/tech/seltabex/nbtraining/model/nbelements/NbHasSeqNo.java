/*
 * Marks a model element that carries an integer sequence number used for ordering.
 */
package tech.seltabex.nbtraining.model.nbelements;

public interface NbHasSeqNo {
    int getSeqNo();
}
