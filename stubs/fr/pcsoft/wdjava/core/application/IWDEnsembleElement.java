/*
 * Stand-in for the runtime's interface of what belongs to a project (fr.pcsoft.wdjava.core.application.IWDEnsembleElement).
 */
package fr.pcsoft.wdjava.core.application;

public interface IWDEnsembleElement
{
}
