/* Stand-in for the PLM server's connection entity: a document connected to a reference. */
package com.lanvebex.vplm.modeler.entity;

public class PLMxConnectionEntity {
}
