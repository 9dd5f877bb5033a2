package com.lh.spooler;

/**
 * queue name and job id of a job waiting for its turn
 *
 */

class jobs
{

  String queuename;
  long jobid;

  public jobs(String queue, long number)
  {
    queuename = queue;
    jobid = number;
  }

}
