/*
 * Binds each statisticsinfo record to a statistics_row holding three bar plots, plotDag, plotWeek
 * and plotMaand, and draws the record's data in the one plot its period (1, 2 or 3) selects.
 * getView inflates or reuses the row, stores its plots in the shared plot fields, shows and styles
 * the chosen plot, then calls updatePlot and markerSetup, which act on those fields and so must
 * run after getView has set them for the current row. updatePlot stacks the timer and Begeleid
 * series as fixed-width bars and labels the x axis through one of the label formats. markerSetup
 * adds a dashed target line.
 */
package adlog.moreframework;

import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;
import adlog.more.bmindlight.model.statisticsinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidplot.pie.Segment;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.XPositionMetric;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.YValueMarker;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

//<editor-fold defaultstate="collapsed" desc="class StatisticsInfoListAdapter">
public class StatisticsInfoListAdapter extends ArrayAdapter<statisticsinfo> {
	
	// <fields>
	private static final String LOG_SOURCE = StatisticsInfoListAdapter.class.getSimpleName() + ": ";
		
	/**
	 * Obtained once from the constructor's context and used by getView to inflate statistics_row.
	 */
	private LayoutInflater li;	
	
	
	
	public StatisticsInfoListAdapter(Context context, List<statisticsinfo> statisticsinfos) {		
		
		// Layout resource 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's default view.
		super(context, 0, statisticsinfos);		
		li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	
    /**
     * Point at the plots of the row currently being bound; getView reassigns them on every call,
     * and updatePlot and markerSetup read them.
     */
    private XYPlot plotDag = null;
    private XYPlot plotWeek = null;
    private XYPlot plotMaand = null;
    /**
     * Recreated for every row in getView; each makes its plot draw through MyBarRenderer.
     */
    public MyBarFormatter formatterTimer = null;
    public MyBarFormatter formatterBegeleid = null;
               
    /**
     * Rebuilt in every updatePlot call from the record's two number arrays.
     */
    private XYSeries seriesTimer;
    private XYSeries seriesBegeleid;
    
    /**
     * Only the format for the current period is kept; updatePlot sets the other two to null.
     */
    private GraphXLabelFormatDag gfDag = null;
    private GraphXLabelFormatWeek gfWeek = null;
    private GraphXLabelFormatMaand gfMaand = null;
    
    private Segment s1;
    private Segment s2;
// </fields>
		
	
//<editor-fold defaultstate="collapsed" desc="class GraphXLabelFormatDag">
class GraphXLabelFormatDag extends Format {
       
       /**
        * Period this format serves; format appends a label only when it is 1, which holds because
        * updatePlot builds this class only for period 1.
        */
       private int period = 0;
       private String[] labelsDag =null;
        
       public GraphXLabelFormatDag(int Period, String[] Labels) {
    	   
          period = Period;   
    	   labelsDag = Labels;
          
       }
        
       @Override
       public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    	   if (period==1) {
    		  // Domain values arrive as Numbers, so the string form is parsed and rounded to an
    		  // index, e.g. 2.0 becomes "2.0", then 2, giving labelsDag[2]; the labels array needs
    		  // an entry for every x index drawn.
    		  int parsedInt = Math.round(Float.parseFloat(obj.toString())); 
    		  String labelString = labelsDag[parsedInt];
    		  toAppendTo.append(labelString);
    		    
    	   } 
                
          return toAppendTo;
       }
        
       @Override
       public Object parseObject(String source, ParsePosition pos) {
          // Reverse lookup: returns the index of an exact label match, or -1 when none matches;
          // pos is neither read nor advanced.
          return Arrays.asList(labelsDag).indexOf(source);
       }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="class GraphXLabelFormatWeek">
class GraphXLabelFormatWeek extends Format {
       
       private int period = 0;
       private String[] labelsWeek = null;
        
       public GraphXLabelFormatWeek(int Period, String[] Labels) {
    	   
          period = Period;   
    	   labelsWeek = Labels;
          
       }
        
       @Override
       public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    	// Same index lookup as the period-1 format, but only for period 2, which updatePlot passes
    	// when it builds this class.
    	if (period==2) {      
          int parsedInt = Math.round(Float.parseFloat(obj.toString())); 
          String labelString = labelsWeek[parsedInt];
          toAppendTo.append(labelString);
		}
          return toAppendTo;
       }
        
       @Override
       public Object parseObject(String source, ParsePosition pos) {
          return Arrays.asList(labelsWeek).indexOf(source);
       }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="class GraphXLabelFormatMaand">
class GraphXLabelFormatMaand extends Format {
    
    private int period = 0;
    private String[] labelsMaand = null;
     
    public GraphXLabelFormatMaand(int Period, String[] Labels) {
 	   
       period = Period;   
 	   labelsMaand = Labels;
       
    }
     
@Override
       public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    	// Same index lookup again, here only for period 3.
    	if (period==3) {
          int parsedInt = Math.round(Float.parseFloat(obj.toString())); 
          String labelString = labelsMaand[parsedInt];
          toAppendTo.append(labelString);
		}
          return toAppendTo;
       }
        
       @Override
       public Object parseObject(String source, ParsePosition pos) {
          return Arrays.asList(labelsMaand).indexOf(source);
       }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="class MyBarFormatter">
class MyBarFormatter extends BarFormatter {
        
       /**
        * Fill colour for the bar body, border colour for its outline.
        */
       public MyBarFormatter(int fillColor, int borderColor) {
          super(fillColor, borderColor);
       }
        
       @Override
       public Class<? extends SeriesRenderer> getRendererClass() {
          // Makes the plot create a MyBarRenderer, so updatePlot's
          // getRenderer(MyBarRenderer.class) returns a renderer it can cast and configure.
          return MyBarRenderer.class;
       }
        
       @Override
       public SeriesRenderer getRendererInstance(XYPlot plot) {
          return new MyBarRenderer(plot);
       }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="class MyBarRenderer">
class MyBarRenderer extends BarRenderer<MyBarFormatter> {
        
       public MyBarRenderer(XYPlot plot) {
          super(plot);
       }
        
       @Override
       public MyBarFormatter getFormatter(int index, XYSeries series) {
          // Ignores the bar index and returns the series-level formatter, so every bar of a series
          // gets the same fill and border colours.
          return getFormatter(series);
       }
    }
//</editor-fold>       
	

 
	// Creates a new view for a record
	// Is automatisch aangeroepen als de ListView wordt gebouwd.
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		statisticsinfo statisticsinfoRecord=getItem(position);

		View v = convertView;

		// Only a fresh row is inflated; a recycled convertView already holds the three plots and
		// is reused as it is.
		if (v==null)
		{	
			  
			  try {
		     	   	
		    	   v=li.inflate(R.layout.statistics_row, null);
					   
		               	     		        
			  } 
		     	catch (Exception e) {
		     		 MoRE.writeToLog(LOG_SOURCE +" view error:"+ e.getMessage());
		    	   }
		    
		
		
		}
		
		
		  // Looked up on every call, recycled or not, so the fields point at this row's plots
		  // before updatePlot and markerSetup run.
		  plotDag = (XYPlot) v.findViewById(R.id.mySimpleXYPlotDag);  
		  plotWeek = (XYPlot) v.findViewById(R.id.mySimpleXYPlotWeek);
		  plotMaand = (XYPlot) v.findViewById(R.id.mySimpleXYPlotMaand);
		  
		  // Shows only the plot for the record's period and styles it; with a period outside 1 to
		  // 3 no visibility changes, so a recycled row keeps what it showed before.
		  if (statisticsinfoRecord.getPeriod()==1) {
			 plotDag.setVisibility(View.VISIBLE);
			 plotWeek.setVisibility(View.GONE);
			 plotMaand.setVisibility(View.GONE);
							
							 plotDag.setBackgroundColor(Color.WHITE);
							 // A range label every third tick, the y axis fixed to start at 0, and
							 // a label on every domain tick so each bar gets its text from the
							 // label format.
							 plotDag.setTicksPerRangeLabel(3);
							 plotDag.setRangeLowerBoundary(0, BoundaryMode.FIXED);
							 plotDag.getGraphWidget().setGridPadding(30, 10,
									 30, 0); 
							 plotDag.setTicksPerDomainLabel(1);
							 plotDag.getLegendWidget().setVisible(true);
							 plotDag.getTitleWidget().getLabelPaint().setARGB(200, 192, 189, 171);
							 plotDag.setTitle(statisticsinfoRecord.getTitle());
							 // Pattern "#" prints y values as whole numbers, e.g. 12.6 as 13.
							 plotDag.setRangeValueFormat(new DecimalFormat("#"));
		  }
		    
	    // Same setup as period 1, applied to plotWeek.
	    if (statisticsinfoRecord.getPeriod()==2) {
					 plotDag.setVisibility(View.GONE);
			 		 plotWeek.setVisibility(View.VISIBLE);
			 		plotMaand.setVisibility(View.GONE);
			 		
										
			 		plotWeek.setBackgroundColor(Color.WHITE);
					 plotWeek.setTicksPerRangeLabel(3);
					 plotWeek.setRangeLowerBoundary(0, BoundaryMode.FIXED);
					 plotWeek.getGraphWidget().setGridPadding(30, 10,
							 30, 0);
					 plotWeek.setTicksPerDomainLabel(1);
					 plotWeek.getLegendWidget().setVisible(true);
					 plotWeek.getTitleWidget().getLabelPaint().setARGB(200, 192, 189, 171);
					 plotWeek.setTitle(statisticsinfoRecord.getTitle());
					 plotWeek.setRangeValueFormat(new DecimalFormat("#"));
				  }		
					
					
		// Same setup as period 1, applied to plotMaand.
		if (statisticsinfoRecord.getPeriod()==3) {				 
			plotDag.setVisibility(View.GONE);
							 plotWeek.setVisibility(View.GONE);
							 plotMaand.setVisibility(View.VISIBLE); 
												
							 plotMaand.setBackgroundColor(Color.WHITE);
							 plotMaand.setTicksPerRangeLabel(3);
							 plotMaand.setRangeLowerBoundary(0, BoundaryMode.FIXED);
							 plotMaand.getGraphWidget().setGridPadding(30, 10,
									 30, 0); 
							 plotMaand.setTicksPerDomainLabel(1);
							 plotMaand.getLegendWidget().setVisible(true);
							 plotMaand.getTitleWidget().getLabelPaint().setARGB(200, 192, 189, 171);
							 plotMaand.setTitle(statisticsinfoRecord.getTitle());
							 plotMaand.setRangeValueFormat(new DecimalFormat("#")); 
						  }
		 
				  
				    // Alpha 200 of 255 makes both series slightly see-through, and each border is
				    // a darker tone of its fill.
				    formatterTimer = new MyBarFormatter(Color.argb(200, 135, 168, 148), Color.argb(200, 102, 123, 110));
				        
				    formatterBegeleid = new MyBarFormatter(Color.argb(200, 167, 161, 119), Color.argb(200, 122, 119, 87));
					        
				  
					     
					   
		      // updatePlot must come before markerSetup, because updatePlot removes all markers
		      // from the plots and would drop the target line again.
		      updatePlot(statisticsinfoRecord.getPeriod(),statisticsinfoRecord.getseriesNumbersTimer(),statisticsinfoRecord.getseriesNumbersBegeleid(),statisticsinfoRecord.getDomainLabels(), statisticsinfoRecord.getMaxValue());
				 markerSetup(statisticsinfoRecord.getPeriod(), statisticsinfoRecord.getTarget(), statisticsinfoRecord.getDomainLabels());
		  

		
	
		return (v);
		
	}
	
	
	/**
     * Clears the plots and draws the timer and accompanied series for the given period.
     */
	private void updatePlot(int period, Number[] seriesNumbersTimer, Number[] seriesNumbersBegeleid, String[] labelsX, int maxValue){
		
		// All three plots are emptied whatever the period, since a recycled row may still carry
		// the series and target line of the record bound to it before.
		if (plotDag!=null) {		
		  for (Iterator<XYSeries> i = plotDag.getSeriesSet().iterator(); i.hasNext();) {
		         XYSeries setElement = i.next();
		         if (plotDag!=null) {
		        	 plotDag.removeSeries(setElement);
		         }
		     }
		
		  plotDag.removeMarkers();
		}
		
		if (plotWeek!=null) {
			  
		     for (Iterator<XYSeries> i = plotWeek.getSeriesSet().iterator(); i.hasNext();) {
		         XYSeries setElement = i.next();
		         if (plotWeek!=null) {
		        	 plotWeek.removeSeries(setElement);
		         }
		     }
		
		  plotWeek.removeMarkers();
		  }
		
		if (plotMaand!=null) {
			
		     for (Iterator<XYSeries> i = plotMaand.getSeriesSet().iterator(); i.hasNext();) {
		         XYSeries setElement = i.next();
		         if (plotMaand!=null) {
		        	 plotMaand.removeSeries(setElement);
		         }
		     }
		
		  plotMaand.removeMarkers();
		  }
		
		
			
		
		// Installs the label format of the current period on its plot's x axis, so x index i is
		// shown as labelsX[i].
		if (period==1) {
			gfDag = new GraphXLabelFormatDag(period, labelsX);
			gfWeek = null;
			gfMaand = null;
			plotDag.getGraphWidget().setDomainValueFormat(gfDag);
		}
        
        if (period==2) {
        	gfWeek = new GraphXLabelFormatWeek(period, labelsX); 
        	gfDag = null;
			gfMaand = null;            	
        	plotWeek.getGraphWidget().setDomainValueFormat(gfWeek);
        }
        
        if (period==3) {
        	gfMaand = new GraphXLabelFormatMaand(period, labelsX);  
        	gfWeek = null;
			gfDag = null;            	
        	plotMaand.getGraphWidget().setDomainValueFormat(gfMaand);
        }
		
       
        
        
		// create a couple instances of XYSeries to plot:	
	seriesTimer = new SimpleXYSeries(
			Arrays.asList(seriesNumbersTimer),          // SimpleXYSeries takes a List so turn our array into a List
			SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,               // Y_VALS_ONLY means use the element index as the x value
			MoRE.res.getString(R.string.field_StatistiekTimer));
	
	        // Both series take the array index as x, so entry i of the two arrays forms the bar at
	        // x = i.
	        seriesBegeleid = new SimpleXYSeries(
						Arrays.asList(seriesNumbersBegeleid), // SimpleXYSeries takes a List so turn our array into a List
						SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,               // Y_VALS_ONLY means use the element index as the x value
						MoRE.res.getString(R.string.field_StatistiekBegeleid));
				

			
	// Stacks the two series into one bar per x value, 27 wide with a gap of 1; setRangeTopMin
	// keeps the y axis reaching at least maxValue, higher if the data needs it.
	if (period==1) {	        	          
		plotDag.addSeries(seriesTimer, formatterTimer);             
		plotDag.addSeries(seriesBegeleid, formatterBegeleid);
		MyBarRenderer rendererDag = (MyBarRenderer) plotDag.getRenderer(MyBarRenderer.class);
		rendererDag.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);
		rendererDag.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH);
		rendererDag.setBarWidth(27);
		rendererDag.setBarGap(1);
		plotDag.setRangeTopMin(maxValue);					            	  					            	  
	 plotDag.redraw();
	}
	
	// Same bar setup as period 1, on plotWeek.
	if (period==2) {
		plotWeek.addSeries(seriesTimer, formatterTimer);             
		plotWeek.addSeries(seriesBegeleid, formatterBegeleid);
		MyBarRenderer rendererWeek = (MyBarRenderer) plotWeek.getRenderer(MyBarRenderer.class);
		rendererWeek.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);
		rendererWeek.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH);
		rendererWeek.setBarWidth(27);
		rendererWeek.setBarGap(1);
		plotWeek.setRangeTopMin(maxValue);
		plotWeek.redraw();
	}
	
	// Same bar setup as period 1, on plotMaand.
	if (period==3) {
		plotMaand.addSeries(seriesTimer, formatterTimer);             
		plotMaand.addSeries(seriesBegeleid, formatterBegeleid);
		MyBarRenderer rendererMaand = (MyBarRenderer) plotMaand.getRenderer(MyBarRenderer.class);
		rendererMaand.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);
		rendererMaand.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH);
		rendererMaand.setBarWidth(27);
		rendererMaand.setBarGap(1);
		plotMaand.setRangeTopMin(maxValue);
		plotMaand.redraw();
	}
	
	
    }
	
	private void markerSetup(int period, int target, String[] domainLabels){
		
		// Horizontal line at y = target with the goal text, placed 5 dp from the plot's right
		// edge, in the title colour without its alpha; dpToPix turns density-independent sizes
		// into screen pixels.
		YValueMarker doelMarker = new YValueMarker(target, MoRE.res.getString(R.string.field_StatistiekDoel), new
				XPositionMetric(PixelUtils.dpToPix(5), XLayoutStyle.ABSOLUTE_FROM_RIGHT), Color.rgb(192, 189, 171), Color.rgb(192, 189, 171));
		doelMarker.getTextPaint().setTextSize(PixelUtils.dpToPix(14));
		// Dash of 2 dp drawn, then a 2 dp gap, starting at phase 0.
		DashPathEffect dpe = new DashPathEffect(new float[]{PixelUtils.dpToPix(2), PixelUtils.dpToPix(2)}, 0);
		doelMarker.getLinePaint().setPathEffect(dpe);
 
		// With a period outside 1 to 3 the marker is built but added to no plot.
		if (period==1) {
			plotDag.addMarker(doelMarker);
		}
		
		if (period==2) {
			plotWeek.addMarker(doelMarker);
		}
		
		if (period==3) {
			plotMaand.addMarker(doelMarker);
		} 
		 
		
	}

    /**
	 * 
	 * @return a stable ID
	 */
	@Override
	public long getItemId(int position) {

		// Ids come from the records rather than from positions; hasStableIds below relies on each
		// record having its own id.
		return getItem(position).getId();		
		
	}
	
	@Override
	public boolean hasStableIds() {		
			// Tells the ListView that an id keeps pointing to the same record when the data
			// changes.
			return true;		
	}

}
// </StatisticsInfoListAdapter>
//</editor-fold>
