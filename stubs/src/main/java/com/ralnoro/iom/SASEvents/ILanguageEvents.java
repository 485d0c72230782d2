// Stand-in for the application server client library: events a language service sends while code runs
package com.ralnoro.iom.SASEvents;

public interface ILanguageEvents extends org.omg.CORBA.Object {
    void ProcStart(String procName);
    void ProcComplete(String procName);
    void DatastepStart();
    void DatastepComplete();
    void StepError();
    void SubmitComplete(int status);
}
